#!/usr/bin/env bash
# The start command: boots the app under Robolectric from its manifest (the backend stand-in first),
# to the launcher screen, or to the screen a tap on the link opens:
#   tools/start.sh                                      launcher (the portal)
#   tools/start.sh 'cytavel://cytavel.com/<path>'       external scheme entry
#   tools/start.sh 'hellofreight://freight.com/<path>'  in-app router link
#   tools/start.sh --home [tab]                         the example of the home tabs' host (stubs/homehost), on the
#                                                       tab of that tag (mine, wallet; the home feed when none)
# Prints the visible views and texts of the screen reached; the picture is target/start/screen.png.
# The device stands at Hangzhou's West Lake (the location stand-in's setting amap.location);
# START_LOCATION="lat,lng cityCode adCode [city district]" puts it elsewhere.
set -euo pipefail
cd "$(dirname "$0")/.."
home=()
if [ "${1:-}" = "--home" ]; then home=(-Dstart.home=true -Dstart.tab="${2:-}"); set --; fi
read -r loc city ad name district <<< "${START_LOCATION:-30.2425,120.1485 0571 330106 杭州市 西湖区}"
mvn -q test -Dtest=com.cytavel.atlas.StartTest -Dsurefire.failIfNoSpecifiedTests=false \
  -Damap.location="$loc" -Damap.location.cityCode="$city" -Damap.location.adCode="$ad" \
  -Damap.location.city="${name:-}" -Damap.location.district="${district:-}" \
  -Dstart.uri="${1:-}" -Dstart.out="$PWD/target/start" ${home[@]+"${home[@]}"}
