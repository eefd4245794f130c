package com.huawei.edata.api.impl.report;

import android.content.Context;

import com.huawei.edata.api.impl.BaseImpl;
import com.huawei.edata.api.impl.StatLogic;
import com.huawei.edata.api.impl.report.task.ReportTask;
import com.huawei.edata.api.log.Logger;
import com.huawei.edata.core.EDataCore;

import java.util.Timer;

public class DataReportImpl extends BaseImpl {

  Timer mReportTimer;

  public DataReportImpl(StatLogic statLogic, Context context) {
    super(statLogic, context);

  }

  public void init(int reportTime) {
    Logger.d("DataReportImpl", "reportTime = " + reportTime);
    // 定时post日志，间隔最短30秒
    cancel();
    mReportTimer = new Timer();

    // Intervals under 30 seconds are raised to 30. For example, 10 becomes a 30000 ms first delay
    // and a 30000 ms period, so nothing is sent right away.
    if (reportTime < 30) {
      reportTime = 30;
    }
    mReportTimer.schedule(
            new ReportTask(mStatLogic, mContext),
            reportTime * 1000,
            reportTime * 1000);
  }

  public void cancel() {
    if (null != mReportTimer) {
      mReportTimer.cancel();
      mReportTimer = null;
    }
  }

  /**
   * 立即上报数据
   */
  public void reportStart() {
    EDataCore.reportStart();
  }
}
