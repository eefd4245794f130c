/*
 * Runs as a timer task that first records device base info once, then starts an upload of stored
 * data when the device is online. Both steps read the config and compose objects held by the
 * shared StatLogic, and the config flag for base info keeps that step from repeating on later
 * runs.
 */
package com.huawei.edata.api.impl.report.task;

import android.content.Context;

import com.huawei.edata.api.impl.StatLogic;
import com.huawei.edata.api.impl.config.DataConfigImpl;
import com.huawei.edata.api.impl.parse.DataComposeImpl;
import com.huawei.edata.api.log.Logger;
import com.huawei.edata.config.EdataTools;
import com.huawei.edata.config.SDKConstant;
import com.huawei.edata.core.EDataCore;

import java.util.TimerTask;

/**
 * 上报本地数据任务类
 */
public class ReportTask extends TimerTask {
	// 日志的TAG
	private static final String TAG = "ReportTask";
	/**
	 * 上下文实例
	 */
	Context mContext;

	/**
	 * 主逻辑对象实例
	 */
	StatLogic mStatLogic;



	/**
	 * 构造方法
	 * 
	 * @param statLogic
	 *            主逻辑对象
	 * @param context
	 *            上下文实例
	 */
	public ReportTask(StatLogic statLogic, Context context) {
		this.mStatLogic = statLogic;
		this.mContext = context;
	}

	/**
	 * 任务处理方法
	 */
	@Override
	public void run() {
		// 上报基本信息
		reportBaseInfo();

		// Base info is handled before this check, so it is recorded even when the device is
		// offline.
		if(isNeedReport()) {
			Logger.d(TAG, "ReportTask, run");

			String type = EdataTools.getNetType(mContext);
			boolean isWifi = "wifi".equals(type);
			DataConfigImpl configImpl = mStatLogic == null ? null : mStatLogic.getConfigImpl();
			if (configImpl == null) {
				Logger.d(TAG, "ReportTask, config is null");
				return;
			}
			// Upload is skipped only when the wifi-only setting is on and the current network type
			// is not "wifi"; for example, wifi-only on with a mobile connection means no upload.
			boolean isOpenWifiDataReport = configImpl.isOpenWifiDataReport();

			// 根据联网设置 和 当前联网情况进行上报
			if (!isOpenWifiDataReport
					|| (isWifi && isOpenWifiDataReport)) {
				Logger.d(TAG, "EDataCore.reportStart()");
				EDataCore.reportStart();
			}
		}
	}

	/*
	 * 首次上报基本信息
	 */
	private void reportBaseInfo() {
		if (mStatLogic == null) {
			Logger.d(TAG, "reportBaseInfo, mStatLogic is null");
			return;
		}
		DataConfigImpl dataConfigImpl = mStatLogic.getConfigImpl();
		DataComposeImpl dataComposeImpl = mStatLogic.getComposeImpl();
		if (dataConfigImpl == null || dataComposeImpl == null) {
			Logger.d(TAG, "reportBaseInfo, dataConfigImpl is" + dataConfigImpl + ", dataComposeImpl is " + dataComposeImpl);
			return;
		}

		if (dataConfigImpl.isReportBaseInfo()) {
			Logger.d(TAG, "reportBaseInfo, base info has been reported.");
		} else {
			String baseInfo = dataComposeImpl.packBaseInfo();
			EDataCore.reportDb(SDKConstant.InvokeName.BASEINFO, baseInfo);
			// The flag is set after the record is written, so later runs skip packing base info
			// again.
			dataConfigImpl.setReportBaseInfo(true);
		}
	}

	/**
	 * 判断是否需要上报
	 * @return 是否需要上报
	 */
	private boolean isNeedReport() {
		// Checks connectivity only; the network type is tested later in run.
		return EdataTools.isNetworkConnect(mContext);
	}
}
