package jp.co.alravel.macaron.ark.controllers.common;

/**
 * One-button dialog that shows the maintenance message.
 */
public class MaintenanceDialogFragment extends app.dialog.MessageDialogFragment {
}
