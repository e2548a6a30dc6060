/*
 * Single callback for PriceUIView events: Evt is one of the four codes below and object is its
 * payload, null for close.
 */
package me.rai.nordelia.bellaprice;

public interface PriceUIViewDelegate {
    //    主介面按鈕點選
    public  static int PriceUIViewDelegateMainBtnEvt = 0;
    //    選項按鈕
    public  static int PriceUIViewDelegateListItemDataBtnEvt = 1;
    //    購買按鈕
    public  static int PriceUIViewDelegateSetDataBtnEvt = 2;
    //    關閉按鈕
    public  static int PriceUIViewDelegateCloseBtnEvt = 3;
    void PriceUIViewEvt(int Evt, Object object);
}
