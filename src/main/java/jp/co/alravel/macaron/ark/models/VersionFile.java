/*
 * A VersionModel built from an Android Context; findOne returns the instance loaded by a
 * VersionFileLoader fetched from the ServiceContainer.
 */
package jp.co.alravel.macaron.ark.models;

import android.content.Context;

import app.core.ServiceContainer;
import app.dao.VersionFileLoader;
import lombok.EqualsAndHashCode;

/**
 * バージョンファイル情報バンドルです。
 *
 * 
 */
@EqualsAndHashCode(callSuper = false)
public class VersionFile extends VersionModel {

	private static final long serialVersionUID = 5443499627835006345L;

	private static final VersionFileLoader repository() {
		return ServiceContainer.getInstance().getSessionStore();
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param context コンテキスト
	 */
	public VersionFile(Context context) {
		super(context);
	}

	/* バージョンファイル読み込み */
	public static VersionFile findOne() {
		// The loader is looked up again on each call, so the current ServiceContainer instance is
		// used.
		return VersionFile.repository().load();
	}
}
