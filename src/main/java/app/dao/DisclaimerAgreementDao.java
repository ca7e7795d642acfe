/*
 * Sends the user's disclaimer display choice to "setAgreement" on the TRADE channel. No result is
 * expected, so parseResponse returns null and saveAgreement returns nothing.
 */
package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.DisclaimerAgreement;
import jp.co.alravel.macaron.ark.models.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class DisclaimerAgreementDao extends HttpBaseDao<DisclaimerAgreement> {

    private JSONObject buildRequest(DisclaimerAgreement object)
            throws JSONException {
        JSONObject param = new JSONObject();
        final String secureKey = Session.getInstance().getAccountId();
        param.put("secureKey", secureKey);
        // The flag is inverted: a disclaimer whose displayNextTime is false sends
        // noDisplayNextTime true. The secureKey field carries the session's account id.
        param.put("noDisplayNextTime", !object.isDisplayNextTime());
        return param;
    }

    /**
     * Save disclaimer display setting.
     *
     * @param disclaimer DisclaimerAgreement
     */
    public void saveAgreement(DisclaimerAgreement disclaimer) {
        try {
            final String url = "setAgreement";
            final JSONObject param = this.buildRequest(disclaimer);
            // The return value of requestUnchecked is ignored. Only a JSONException raised while
            // building the request is wrapped in RuntimeException.
            this.requestUnchecked(ConnectionChannel.TRADE, url, param);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected DisclaimerAgreement parseResponse(String responseBody,
                                                String url, Date responseDate) {
        return null;
    }

}
