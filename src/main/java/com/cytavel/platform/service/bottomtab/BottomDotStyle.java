package com.cytavel.platform.service.bottomtab;

/** How a bottom tab shows its count: a plain dot, or a bubble with the number. */
public enum BottomDotStyle {
    DOT, NUMBER
}
