/*
 * Three focus states, declared in the order NoFocusNoDuck, NoFocusCanDuck, Focused.
 */
package com.mivorio.dev518489.app474536;

enum FocusState {
    NoFocusNoDuck,
    NoFocusCanDuck,
    Focused;

}
