package com.cytavel.hlog;

public final class R {
  private R() {
  }

  public static final class attr {
    private attr() {
    }
  }

  public static final class styleable {
    public static final int[] ColorStateListItem;
    public static final int[] CoordinatorLayout;
    public static final int[] CoordinatorLayout_Layout;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] GradientColor;
    public static final int[] GradientColorItem;

    static {
      ColorStateListItem = new int[]{16843173, 16843551, 2130968701};
      CoordinatorLayout = new int[]{2130969547, 2130970321};
      CoordinatorLayout_Layout = new int[]{16842931, 2130969619, 2130969620, 2130969623, 2130969671, 2130969685, 2130969686};
      FontFamily = new int[]{2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075};
      FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969067, 2130969076, 2130969077, 2130969078, 2130970494};
      GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
      GradientColorItem = new int[]{16843173, 16844052};
    }

    private styleable() {
    }
  }

  public static final class string {
    private string() {
    }
  }

  public static final class style {
    private style() {
    }
  }

  public static final class layout {
    private layout() {
    }
  }

  public static final class integer {
    private integer() {
    }
  }

  public static final class id {
    private id() {
    }
  }

  public static final class drawable {
    private drawable() {
    }
  }

  public static final class dimen {
    private dimen() {
    }
  }

  public static final class color {
    private color() {
    }
  }

  public static final class bool {
    private bool() {
    }

  }

}
