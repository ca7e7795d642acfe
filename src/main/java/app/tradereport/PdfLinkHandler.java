/*
 * Background task that looks up a trade report's SSO PDF URL off the calling thread and, on
 * success, opens it from the owning fragment's activity.
 */
package app.tradereport;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.TradeReport;
import jp.co.alravel.macaron.ark.utils.AppUtils2;

class PdfLinkHandler extends BaseFragment.BackgroundTask<TradeReport, String> {

  final /*non-public*/ TradeReportFragment fragment;

  PdfLinkHandler(TradeReportFragment fragment) {
    // Qualified super call is required because BackgroundTask is an inner class of BaseFragment
    // bound to this fragment.
    fragment.super();
    this.fragment = fragment;
  }

  @Override
  protected String doInBackground(TradeReport target) {
    return target.findSsoPdf();
  }

  @Override
  protected void onSuccess(String pdfUrl) {
    AppUtils2.openUrl(this.fragment.requireActivity(), pdfUrl);
  }

}
