/*
 * Model for the user's disclaimer answer, carrying only the flag that says whether the disclaimer
 * should be shown again.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.DisclaimerAgreementDao;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 免責事項
 * 
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class DisclaimerAgreement extends BaseModel {

    /**
     * 再表示フラグ
     */
    private boolean displayNextTime;

    /**
     * 免責事項同意DAO
     * 
     * @return 免責事項同意DAO
     */
    private static DisclaimerAgreementDao getDisclaimerAgreementService() {
        return ServiceContainer.getInstance().getDisclaimerAgreementDao();
    }
    
    @Override
    public void save() {
        // Saving goes to the DAO's saveAgreement rather than a generic save, with the whole object
        // as the argument. fetch and destroy are not overridden here.
        getDisclaimerAgreementService().saveAgreement(this);
    }

}
