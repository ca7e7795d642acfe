/*
 * Empty MailEventBaseFragment subclass that MailEventDetailFragment extends; it adds no members.
 */
package jp.co.alravel.macaron.ark.st.controllers.settings;

import app.mailevent.MailEventBaseFragment;

public class SettingFragmentBase extends MailEventBaseFragment {

}
