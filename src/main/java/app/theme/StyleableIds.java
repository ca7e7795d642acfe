/*
 * Holds fixed integer constants: small index values and integer arrays, grouped by name prefix.
 * For each prefix that has index constants, the indices start at 0 and their count equals the
 * length of the matching array, as with listFirst through listSeventh (0 to 6) and the seven
 * entries of listAttrs.
 */
package app.theme;

public final class StyleableIds {
  public static final int pagerFirst = 0;

  public static final int pagerSecond = 1;

  public static final int headerFirst = 0;

  public static final int contentInsetFirst = 0;

  public static final int contentInsetSecond = 1;

  public static final int checkFirst = 0;

  public static final int checkSecond = 1;

  public static final int listFirst = 0;

  public static final int listSecond = 1;

  public static final int listThird = 2;

  public static final int listFourth = 3;

  public static final int listFifth = 4;

  public static final int listSixth = 5;

  public static final int listSeventh = 6;

  /**
   * Every array lists its values in ascending order; inserting or removing an entry shifts the
   * position of every entry after it, so the matching index constants must move with it.
   */
  public static final int[] sliderAttrs = {
    2130969956,
    2130970028
  };

  /**
   * The first entry is also the first entry of gradientColorItemAttrs.
   */
  public static final int[] colorStateListItemAttrs = {
    16843173,
    16843551,
    16844359,
    2130968793,
    2130969598
  };

  public static final int[] chipAttrs = {
    2130969597,
    2130970103
  };

  public static final int[] layoutParamsAttrs = {
    16842931,
    2130969611,
    2130969612,
    2130969613,
    2130969662,
    2130969672,
    2130969673
  };

  public static final int[] contentInsetAttrs = {
    2130969222,
    2130969874
  };

  public static final int[] dividerAttrs = {
    2130969066,
    2130969245
  };

  public static final int[] spinnerAttrs = {
    2130969318,
    2130969331,
    2130969342
  };

  public static final int[] fontFamilyAttrs = {
    2130969418,
    2130969419,
    2130969420,
    2130969421,
    2130969422,
    2130969423,
    2130969424
  };

  public static final int[] fontFamilyFontAttrs = {
    16844082,
    16844083,
    16844095,
    16844143,
    16844144,
    2130969415,
    2130969425,
    2130969426,
    2130969427,
    2130970332
  };

  public static final int[] gradientColorAttrs = {
    16843165,
    16843166,
    16843169,
    16843170,
    16843171,
    16843172,
    16843265,
    16843275,
    16844048,
    16844049,
    16844050,
    16844051
  };

  public static final int[] gradientColorItemAttrs = {
    16843173,
    16844052
  };

  public static final int[] checkAttrs = {
    2130969417,
    2130969799
  };

  /**
   * Position 2 holds the same value as the second entry of contentInsetAttrs, and position 6 the
   * same as the only entry of headerAttrs.
   */
  public static final int[] listAttrs = {
    2130969431,
    2130969785,
    2130969874,
    2130969993,
    2130969996,
    2130970334,
    2130970340
  };

  public static final int[] itemAttrs = {
    2130969247,
    2130969317,
    2130969609,
    2130969786,
    2130969801,
    2130970057,
    2130970058,
    2130970106,
    2130970340,
    2130970342
  };

  public static final int[] pagerAttrs = {
    2130968901,
    2130968902
  };

  public static final int[] recyclerViewAttrs = {
    16842948,
    16842987,
    16842993,
    2130969373,
    2130969374,
    2130969375,
    2130969376,
    2130969377,
    2130969610,
    2130969987,
    2130970053,
    2130970083
  };

  /**
   * All four values also appear, in the same order, at positions 3 to 6 of itemAttrs.
   */
  public static final int[] sheetAttrs = {
    2130969786,
    2130969801,
    2130970057,
    2130970058
  };

  public static final int[] headerAttrs = {
    2130970340
  };
}
