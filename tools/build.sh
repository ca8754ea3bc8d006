#!/usr/bin/env bash
# The app's build steps, run by pom.xml (exec-maven-plugin):
#   resources        unpacked AARs -> target/aar-classes; aapt -> R.java (app and library packages) and target/resources.ap_
#   main <paths...>  kotlinc 1.7.21 (Kotlin Android Extensions) on Kotlin and Java sources, then javac on the Java sources -> target/classes
#   test <paths...>  the same for the tests -> target/test-classes
# Trying a part beside the build (after one `mvn generate-sources`): W=/tmp/w tools/build.sh resources, then
#   W=/tmp/w tools/build.sh main <paths...>   (W holds that try's R, resource package and classes)
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
W=${W:-$T}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PKG=com.jingyao.freight
# R packages that the code imports besides the app's own
EXTRA_R=com.cytavel.hellobikeatlas:com.cytavel.jingyao.freight:com.amap.api.navi:androidx.room

aar_classpath() { echo "$W/aar-classes"; }

case "$1" in
resources)
  rm -rf $W/aar $W/aar-classes $W/generated-sources/r && mkdir -p $W/aar $W/aar-classes $W/generated-sources/r
  for f in $T/aars/*.aar; do n=$(basename "$f" .aar); mkdir -p $W/aar/$n && unzip -qo "$f" -d $W/aar/$n; done
  # aapt 1 reads <item type="id"> where newer libraries write <id>
  find $W/aar -path '*/res/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  res_args=(); pkgs=$EXTRA_R
  for d in $W/aar/*/; do
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $W/aar-classes
    for j in "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $W/aar-classes; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && pkgs="$pkgs:$p"
    fi
  done
  mkdir -p src/main/res src/main/assets
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I $FRAMEWORK --custom-package $PKG --extra-packages "$pkgs" \
    -J $W/generated-sources/r -F $W/resources.ap_
  # Robolectric reads the resource package and manifest from here (as the Android Gradle plugin writes it)
  mkdir -p $W/test-classes/com/android/tools
  cat > $W/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$(realpath $W)/resources.ap_
android_custom_package=$PKG
PROPS
  ;;
main|test)
  mode=$1; shift
  if [ "$mode" = main ]; then
    out=$W/classes; cp="$(cat $T/classpath-main.txt):$(aar_classpath)"
    srcs=("$W/generated-sources/r"); skip=()
    for p in $*; do if [ "${p#!}" != "$p" ]; then skip+=("${p#!}"); else srcs+=("$p"); fi; done
  else
    out=$W/test-classes; cp="$(cat $T/classpath-test.txt):$(aar_classpath):$W/classes"
    srcs=(${TEST_SOURCES:-$*}); skip=()
    [ ${#srcs[@]} -eq 0 ] && exit 0
  fi
  mkdir -p "$out"
  kotlinc_cp=$(ls $T/kotlinc/*.jar | grep -v android-extensions | tr '\n' ':')
  plugin=$(ls $T/kotlinc/kotlin-android-extensions-*.jar)
  # every file by name: kotlinc finds a Java class in a folder only when the folder is a package root
  # a path written !path in the list is left out (a file of a part that does not compile yet)
  find "${srcs[@]}" -name '*.kt' -o -name '*.java' | sort -u \
    | grep -v -F -f <(printf '%s\n' "${skip[@]}" | sed '/^$/d; s|$||') > $W/kotlinc-$mode.list || true
  if grep -q '\.kt$' $W/kotlinc-$mode.list; then
    java -Xmx${KOTLINC_HEAP:-8g} -Xss8m -cp "$kotlinc_cp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
      -no-stdlib -no-reflect -Xskip-metadata-version-check -jvm-target 17 -nowarn \
      -Xnullability-annotations=@android.annotation:ignore \
      -cp "$cp" -d "$out" \
      -Xplugin="$plugin" \
      -P plugin:org.jetbrains.kotlin.android:package=$PKG \
      -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
      @$W/kotlinc-$mode.list
  fi
  grep '\.java$' $W/kotlinc-$mode.list > $W/javac-$mode.list || true
  if [ -s $W/javac-$mode.list ]; then
    javac -nowarn -encoding UTF-8 -source 17 -target 17 -proc:none -Xmaxerrs 100000 -d "$out" -cp "$out:$cp" @$W/javac-$mode.list
  fi
  [ "$mode" = test ] && [ -d src/test/resources ] && cp -r src/test/resources/. "$out"/ || true
  ;;
esac
