/*
 * Holds an SsoWalletLogin URL; the static get obtains an instance by passing a URL to the favorite
 * store held by the ServiceContainer.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;

@lombok.Data
@lombok.EqualsAndHashCode(callSuper = false)
public class SsoWalletLogin extends BaseModel {
    private static final long serialVersionUID = -908460922456637201L;

    /**
     * URL
     */
    private String url;

    public static SsoWalletLogin get(String url) {

        return ServiceContainer.getInstance().getFavoriteStore().ssoWalletLogin(url);
    }
}
