// Stand-in for the Smart AdServer SDK class com.smartadserver.android.library.model.SASAdElement
// (not served by Maven Central): a loaded ad. The stand-in never loads one.
package com.smartadserver.android.library.model;

public class SASAdElement {
}
