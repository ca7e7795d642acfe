package jp.co.alravel.macaron.ark.models;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * ページングレスポンスモデル
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class PagingResponse<M> extends BaseModel {

	/**
	 * 更新日時
	 */
	private Date updatedDatetime;
	/**
	 * 取得対象ページ番号
	 */
	public Integer pageNumber;
	/**
	 * 全件数
	 */
	private Integer totalSize;
	/**
	 * 総ページ数
	 */
	public Integer totalNumberOfPages;
	/**
	 * 次ページ有無
	 */
	private Boolean existNextPage;
    /**
     * モデルリスト。
     */
	public List<M> models;
    
	/**
	 * @return the existNextPage
	 */
	public Boolean getExistNextPage() {
		// A value that was set explicitly wins over the derived one.
		if(null != this.existNextPage) {
			return this.existNextPage;
		}else if(null != this.getTotalNumberOfPages() && null != this.pageNumber){
			// For example, 3 pages gives true on page 2 and false on page 3.
			return this.getTotalNumberOfPages() > this.pageNumber;
		}
		// Callers must handle a null Boolean.
		return null;
	}
	/**
	 * @return the totalNumberOfPages
	 */
	public Integer getTotalNumberOfPages() {
		return this.totalNumberOfPages;
	}
	public Integer getTotalNumberOfPages(int submitNumberOfDocuments) {
		if(null != this.totalNumberOfPages)
			return this.totalNumberOfPages;
		// A final partial page counts as a page, so 25 items at 10 per page gives 3. A null totalSize fails
		// on unboxing.
		return this.totalSize/submitNumberOfDocuments + (this.totalSize % submitNumberOfDocuments == 0 ? 0 : 1);
	}
	
    
}
