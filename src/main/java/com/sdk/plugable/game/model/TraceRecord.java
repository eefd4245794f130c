package com.sdk.plugable.game.model;

/**
 * One row of the trace table RecordDataTable2 (see RecordDataTable2Schema): when an operation ran
 * (yyyyMMddHHmmss), the network and signal at that moment, which page ran it and how it went.
 * Direct-pay rows carry the name "directpay"; trace rows have none.
 */
public class TraceRecord {
	public String timestamp;
	public String networkType;
	public String singleLength;
	public String webviewName;
	public String operationName;
	public String operationPeriod;
	public String operationResult;
	public String name;
}
