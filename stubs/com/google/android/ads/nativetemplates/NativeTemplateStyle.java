/*
 * Part of the native ad templates stand-in (see TemplateView): the look of a template. The app
 * sets none of it.
 */
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
