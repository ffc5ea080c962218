package h0;

/** A message posted by a page. */
public class WebMessageCompat {
}
