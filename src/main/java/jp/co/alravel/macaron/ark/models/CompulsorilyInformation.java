/*
 * Model for a mandatory notice, holding its ID, timestamp and title. The static find asks the DAO
 * from the ServiceContainer for the notices and returns its paged response as is.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.CompulsorilyInformationDao;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 強制お知らせ
 * 
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CompulsorilyInformation extends BaseModel {

    /**
     * ID
     */
    private int infoMessageId;

    /**
     * タイムスタンプ
     */
    private Date timestamp;

    /**
     * お知らせタイトル
     */
    private String infoMessageTitle;
    
    /**
     * 強制お知らせDAO
     * 
     * @return 強制お知らせDAO
     */
    private static CompulsorilyInformationDao getCompulsorilyInformationService() {
        return ServiceContainer.getInstance().getCompulsorilyInformationDao();
    }
    
    /**
     * お知らせ一覧を取得します
     * 
     * @return 取得結果
     */
    public static PagingResponse<CompulsorilyInformation> find() {
        // Takes no paging or filter arguments, so the DAO alone decides which notices and pages
        // are included.
        return getCompulsorilyInformationService().getInformations();
    }
}
