/*
 * Describes one download: its id, name, URL, total and current sizes, and a DownloadState. That
 * state's parse method turns a stored name back into a state.
 */
package cn.cw.unionsdk.model;

public class DownloadInfo {
    private long id;
    private String name;
    private String downUrl;
    private long totalSize;
    private DownloadState state;
    private long curDown;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState downType) {
        this.state = downType;
    }

    public long getCurDown() {
        return curDown;
    }

    public void setCurDown(long curDown) {
        this.curDown = curDown;
    }

    /**
     * Only stop, wait and failed carry a display label; none, finish and start have an empty one,
     * so getShow returns "" for them.
     */
    public static enum DownloadState {
        none(""), finish(""), start(""), stop("已停止"), wait("等待中"), failed("失败");
        private String label;

        private DownloadState(String show) {
            label = show;
        }

        public String getShow() {
            return label;
        }

        /**
         * Looks the name up with valueOf, which is case-sensitive. Any exception, such as an
         * unknown name or null, yields none instead of propagating, so parse("wait") gives wait
         * while parse("WAIT") gives none.
         */
        public static DownloadState parse(String name) {
            try {
                return valueOf(name);
            } catch (Exception e) {
                return none;
            }
        }
    }

}
