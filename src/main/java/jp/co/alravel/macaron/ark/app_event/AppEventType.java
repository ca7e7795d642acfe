/*
 * Lists the kinds of application-wide events: login, logout, settlement lock, and showing or
 * dismissing error messages.
 */
package jp.co.alravel.macaron.ark.app_event;

public enum AppEventType {
    Login,
    Logout,
    groupSettlementLock,
    showErrorMessage,
    dismissErrorMessage,
}
