package org.chromium.support_lib_boundary;

/** The WebView provider's converter from framework objects to their compat forms. */
public interface WebkitToCompatConverterBoundaryInterface {
}
