/*
 * Empty marker; the package-private constructor restricts creation to this package.
 */
package com.mivorio.dev518489.app474536;

public final class Token {
    Token() {
    }
}
