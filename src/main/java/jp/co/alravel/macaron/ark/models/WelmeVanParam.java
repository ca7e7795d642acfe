/*
 * Serializable request holder carrying a page number and a WelmeVanType target with setters; by
 * its field defaults a new instance asks for page 0 of TODAY.
 */
package jp.co.alravel.macaron.ark.models;

import java.io.Serializable;

import jp.co.alravel.macaron.ark.enums.WelmeVanType;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class WelmeVanParam implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = -1707937362327777514L;

	@Getter
	private int pageNo;

	@Getter
	private WelmeVanType target = WelmeVanType.TODAY;

}
