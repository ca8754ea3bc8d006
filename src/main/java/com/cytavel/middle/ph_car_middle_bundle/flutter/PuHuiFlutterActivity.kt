package com.cytavel.middle.ph_car_middle_bundle.flutter

import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity

/** The Flutter container of the car-middle pages (POI search, common addresses). */
class PuHuiFlutterActivity : FlutterHostActivity()
