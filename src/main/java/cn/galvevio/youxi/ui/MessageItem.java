package cn.galvevio.youxi.ui;

/** One message of the message centre, as MessageCenterActivity.parseMessage fills it. */
public class MessageItem {

    String id = "";
    String name = "";
    String type = "";
    String multi = "";
    String entryId = "";
    String status = "";
    String msg = "";
    String summary = "";
    String createTime = "";

    public MessageItem(MessageCenterActivity activity) {
    }
}
