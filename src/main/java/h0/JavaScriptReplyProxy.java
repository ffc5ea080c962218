package h0;

/** Sends replies back to the page that posted a message. */
public class JavaScriptReplyProxy {
}
