/*
 * Represents a system notice as a Header (id, timestamps, title, read flag) plus body text. Static
 * finders load either a paged list of headers or one full notice, using two DAOs taken from the
 * ServiceContainer. The list call returns headers only, while the detail call returns a whole
 * SystemInformation looked up by id. equals and hashCode compare the header and the text, and the
 * nested Header compares all five of its fields.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.SystemInformationDetailsDao;
import app.dao.SystemInformationTitleDao;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * システム情報を表すクラス
 *
 */
@Data
public class SystemInformation extends BaseModel {

  private Header header;

  private String text;

  /**
   * コンストラクタ <br>
   */
  public SystemInformation(int id, Date datetime, String title, String text, boolean isRead, Date updatedDatetime) {
    // Builds a new Header from the arguments. updatedDatetime is assigned to the field directly,
    // while the other values go through setters.
    header = new SystemInformation.Header();
    header.setId(id);
    header.setDatetime(datetime);
    header.setTitle(title);
    header.setRead(isRead);
    header.updatedDatetime = updatedDatetime;
    this.text = text;
  }

  private static SystemInformationDetailsDao getInformationService() {
    return ServiceContainer.getInstance().getSystemInformationDetailsDao();
  }

  private static SystemInformationTitleDao getHeaderService() {
    return ServiceContainer.getInstance().getSystemInformationTitleDao();
  }

  /**
   * システム情報のタイトルのリストを取得
   *
   * @return タイトルリスト
   */
  public static PagingResponse<Header> find() {
    // Returns only header data, wrapped in a PagingResponse; the body text comes from find(int).
    return SystemInformation.getHeaderService().fetchTitles();
  }

  /**
   * システム情報の詳細を取得
   *
   * @param id システム情報のID
   * @return システム情報の詳細
   */
  public static SystemInformation find(int id) {
    // Asks the details DAO for one notice by id and returns the object it builds.
    return SystemInformation.getInformationService().fetchDetails(id);
  }

  @Override
  protected boolean canEqual(Object other) {
    return other instanceof SystemInformation;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (!(obj instanceof SystemInformation)) {
      return false;
    }
    SystemInformation systemInformation = (SystemInformation) obj;
    if (!systemInformation.canEqual(this)) {
      return false;
    }
    SystemInformation.Header this$header = this.getHeader();
    SystemInformation.Header other$header = systemInformation.getHeader();
    // Header equality includes isRead and updatedDatetime, so marking a notice as read makes it
    // unequal to an earlier copy.
    if (this$header == null ? other$header != null : !this$header.equals(other$header)) {
      return false;
    }
    String this$text = this.getText();
    String other$text = systemInformation.getText();
    if (this$text == null ? other$text != null : !this$text.equals(other$text)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    SystemInformation.Header $header = this.getHeader();
    // Starts from 59 plus the header's hash (43 if the header is null), then folds in the text
    // with multiplier 59, covering the same fields that equals compares.
    int result = 59 + ($header == null ? 43 : $header.hashCode());
    String $text = this.getText();
    result = result * 59 + ($text == null ? 43 : $text.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "SystemInformation(header=" + this.getHeader() + ", text=" + this.getText() + ")";
  }

  @Data
  public static class Header implements Serializable {
    private int id;

    private Date datetime;

    private String title;

    /**
     * Lombok generates isRead() and setRead() for this boolean field, and the outer constructor
     * calls setRead.
     */
    private boolean isRead;

    private Date updatedDatetime;

    protected boolean canEqual(Object other) {
      return other instanceof Header;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      } else if (!(obj instanceof Header)) {
        return false;
      }
      Header header = (Header) obj;
      if (!header.canEqual(this)) {
        return false;
      }
      if (this.getId() != header.getId()) {
        return false;
      }
      if (this.isRead() != header.isRead()) {
        return false;
      }
      Date this$datetime = this.getDatetime();
      Date other$datetime = header.getDatetime();
      if (this$datetime == null ? other$datetime != null : !this$datetime.equals(other$datetime)) {
        return false;
      }
      String this$title = this.getTitle();
      String other$title = header.getTitle();
      if (this$title == null ? other$title != null : !this$title.equals(other$title)) {
        return false;
      }
      Date this$updatedDatetime = this.getUpdatedDatetime();
      Date other$updatedDatetime = header.getUpdatedDatetime();
      if (this$updatedDatetime == null ? other$updatedDatetime != null : !this$updatedDatetime.equals(other$updatedDatetime)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = result * 59 + this.getId();
      // A boolean adds 79 for true and 97 for false. For example, id 5 and read true give 1*59+5 =
      // 64, then 64*59+79 = 3855.
      result = result * 59 + (this.isRead() ? 79 : 97);
      Date $datetime = this.getDatetime();
      result = result * 59 + ($datetime == null ? 43 : $datetime.hashCode());
      String $title = this.getTitle();
      result = result * 59 + ($title == null ? 43 : $title.hashCode());
      Date $updatedDatetime = this.getUpdatedDatetime();
      result = result * 59 + ($updatedDatetime == null ? 43 : $updatedDatetime.hashCode());
      return result;
    }

    @Override
    public String toString() {
      return "SystemInformation.Header(id=" + this.getId() + ", datetime=" + this.getDatetime() + ", title=" + this.getTitle()
          + ", isRead=" + this.isRead() + ", updatedDatetime=" + this.getUpdatedDatetime() + ")";
    }
  }
}
