package com.cytavel.hitch.flutter.model

/** Posted (EventBus) when the passenger's order was taken: the Flutter "looking for a driver" page closes. */
class CloseFlutterOrderMatchEvent
