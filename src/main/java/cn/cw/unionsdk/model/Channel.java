/*
 * Lists distribution channels, each paired with a numeric id that its constructor stores and getId
 * returns; none carries 0.
 */
package cn.cw.unionsdk.model;

public enum Channel {
    AnzhiOfficial(1028),
    OuPeng(1026),
    ThirdG(1016),
    Lenovo(1014),
    MMBilling(1013),
    UniPay(1012),
    iAround(1011),
    DuoKu(1010),
    SouHu(1009),
    KuGou(1008),
    BaiDu(1007),
    Yyh(1006),
    PPS(1005),
    anzhi(1004),
    gfan(1003),
    wandoujia(1002),
    downjoy(1001),
    changwan(1000),
    none(0);
    private int id = 0;

    private Channel(int value) {
        id = value;
    }

    public int getId() {
        return id;
    }

    /**
     * Maps a channel to the same number its constructor stored, using explicit comparisons instead
     * of the id field. Both none and null fall through every test and give 0, so idOf(null)
     * returns 0 where calling getId on null would throw.
     */
    public static int idOf(Channel ct) {
        return ct == Channel.changwan ? 1000 : ct == Channel.downjoy ? 1001
                : ct == Channel.wandoujia ? 1002 : ct == Channel.gfan ? 1003
                : ct == Channel.anzhi ? 1004 : ct == Channel.PPS ? 1005
                : ct == Channel.Yyh ? 1006 : ct == Channel.BaiDu ? 1007 : ct == Channel.KuGou ? 1008
                : ct == Channel.SouHu ? 1009 : ct == Channel.DuoKu ? 1010
                : ct == Channel.iAround ? 1011 : ct == Channel.UniPay ? 1012 : ct == Channel.MMBilling ? 1013
                : ct == Channel.Lenovo ? 1014 : ct == Channel.ThirdG ? 1016 : ct == Channel.OuPeng ? 1026
                : ct == Channel.AnzhiOfficial ? 1028 : 0;
    }

}
