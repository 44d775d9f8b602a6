/*
 * Plain result holder with a status code, a payload value and a message.
 */
package cn.galvevio.youxi.task;

public class TaskResult {
    public int code;
    public Object value;
    public String message;
}
