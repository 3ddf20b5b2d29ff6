/*
 * Declares an empty public class with no fields, constructors beyond the default, or methods.
 */
package com.samsung.accessory.goproviders.samusic.data.session;

public class SMediaMetaData_$$ExternalSynthetic0 {
}
