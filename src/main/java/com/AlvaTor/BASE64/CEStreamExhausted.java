/*
 * Adds no members to IOException; it serves only as a distinct catchable type.
 */
package com.AlvaTor.BASE64;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
}
