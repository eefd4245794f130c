/*
 * Lists eight setting entries, from MORE through CONSUME_RECORDS, in declaration order.
 */
package com.elrotec.plugable.api.game.model;

public enum SetEnum {

	MORE, SET_PERSON_INFO, PASS_MANAGE, SET_PERMISSIONS, RECHARGE, RECORDS, RECHARGE_RECORDS, CONSUME_RECORDS

}
