#!/usr/bin/env bash
# Libraries that the code uses under another package than the one the registry serves them in, rewritten by the
# build with jarjar (the jars come from the registry; pom.xml copies them to target/relocate/in):
#   - Glide 4 (glide, gifdecoder, disklrucache, annotations) relocated to com.bumptech.glideMock, beside Glide 3,
#     which keeps com.bumptech.glide;
#   - ORMLite (ormlite-android, ormlite-core) relocated to com.alibaba.j256.ormlite;
#   - Glide 3 and vlayout, written against the old Android support library, jetified to AndroidX (what the Android
#     Gradle plugin's Jetifier does).
# Each result is written as an AAR to target/aars, where tools/build.sh resources unpacks every AAR.
set -euo pipefail
cd "$(dirname "$0")/.."
IN=target/relocate/in
TMP=target/relocate/tmp
OUT=target/aars
mkdir -p $OUT
rm -rf $TMP && mkdir -p $TMP
JJ_CP=$(ls $IN/jarjar-*.jar $IN/asm-*.jar | tr '\n' ':')

JETIFY='rule android.support.v4.app.** androidx.fragment.app.@1
rule android.support.v7.widget.** androidx.recyclerview.widget.@1
rule android.support.annotation.** androidx.annotation.@1
rule android.support.v4.util.ArrayMap androidx.collection.ArrayMap
rule android.support.v4.util.SimpleArrayMap androidx.collection.SimpleArrayMap
rule android.support.v4.view.ViewPager* androidx.viewpager.widget.ViewPager@1
rule android.support.v4.view.PagerAdapter androidx.viewpager.widget.PagerAdapter
rule android.support.v4.view.ViewCompat androidx.core.view.ViewCompat'

# relocate NAME PACKAGE RULES INPUTS...   INPUTS are jars or AARs; the first AAR with res/ gives the resources
relocate() {
  local name=$1 pkg=$2 rules=$3; shift 3
  local d=$TMP/$name; mkdir -p $d/classes $d/aar
  for f in "$@"; do
    case $f in
    *.aar)
      mkdir -p $d/unpack && unzip -qo "$f" -d $d/unpack/$(basename "$f" .aar)
      unzip -qo $d/unpack/$(basename "$f" .aar)/classes.jar -d $d/classes
      if [ -d $d/unpack/$(basename "$f" .aar)/res ] && [ ! -d $d/aar/res ]; then cp -r $d/unpack/$(basename "$f" .aar)/res $d/aar/; fi ;;
    *) unzip -qo "$f" -d $d/classes ;;
    esac
  done
  rm -rf $d/classes/META-INF
  (cd $d/classes && jar cf ../merged.jar .)
  echo "$rules" > $d/rules.txt
  java -cp "$JJ_CP" org.pantsbuild.jarjar.Main process $d/rules.txt $d/merged.jar $d/aar/classes.jar
  echo "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"$pkg\"/>" > $d/aar/AndroidManifest.xml
  rm -f $OUT/$name.aar && (cd $d/aar && zip -qr "$OLDPWD/$OUT/$name.aar" .)
}

relocate glide-3-androidx com.bumptech.glide "$JETIFY" $IN/glide-3.*.jar
relocate glidemock-4 com.bumptech.glideMock 'rule com.bumptech.glide.** com.bumptech.glideMock.@1' \
  $IN/glide-4.*.aar $IN/gifdecoder-*.aar $IN/disklrucache-*.jar $IN/annotations-*.jar
relocate ormlite-alibaba com.alibaba.j256.ormlite 'rule com.j256.ormlite.** com.alibaba.j256.ormlite.@1' \
  $IN/ormlite-android-*.jar $IN/ormlite-core-*.jar
relocate vlayout-androidx com.alibaba.android.vlayout "$JETIFY" $IN/vlayout-*.aar
rm -rf $TMP
