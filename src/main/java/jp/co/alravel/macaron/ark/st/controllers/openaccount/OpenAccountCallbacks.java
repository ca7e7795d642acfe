/*
 * Three no-argument void callbacks: submit, cancel, and account opened.
 */
package jp.co.alravel.macaron.ark.st.controllers.openaccount;

public interface OpenAccountCallbacks {

  void onSubmit();

  void onCancel();

  void onAccountOpened();
}
