// Stand-in for the boundary interface of the WebView support library (not served by Maven Central):
// only the members the project calls; the WebView provider that implements it is absent here.
package org.chromium.support_lib_boundary;

/** The WebView provider's converter from framework objects to their compat forms. */
public interface WebkitToCompatConverterBoundaryInterface {
}
