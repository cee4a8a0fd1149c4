/*
 * Plain data holder for one menu entry: an image value, a translation id, whether the entry is
 * active, and whether its delete button is shown and with which id. The fields are
 * package-private, each with a get/set pair, and keep Java defaults (0 and false) until set.
 */
package com.calrerex.deracareapp;

public class MenuItem {
	//画像Value
	int imageValue;

	//Translation名
	int transId;
	//アクティブ状態
	boolean isActive;

	//削除Buttonの表示「true=表示、false=非表示」
	boolean isDeleteButtonVisibile;

	//削除ButtonのID
	int deleteButtonId;

	public MenuItem(){
	}

	public void SetImageValue(int setImageValue){
		imageValue = setImageValue;
	}

	public int GetImageValue(){
		return imageValue;
	}

	public void SetTransId(int setTransId){
		transId = setTransId;
	}

	public int GetTransId(){
		return transId;
	}

	public int GetDeleteButtonId() { return deleteButtonId;	}

	public void SetDeleteButtonId(int deleteButtonId) {
		this.deleteButtonId = deleteButtonId;
	}

	public void SetIsActive(boolean setIsActive) {
		this.isActive = setIsActive;
	}

	public boolean GetIsActive() { return this.isActive; }

	public void SetDeleteButtonVisibile(boolean isDeleteButtonVisibile) {
		this.isDeleteButtonVisibile = isDeleteButtonVisibile;
	}

	public boolean GetDeleteButtonVisibile() {
		return isDeleteButtonVisibile;
	}
}
