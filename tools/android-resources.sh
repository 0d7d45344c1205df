#!/bin/sh
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class path, makes the R classes of the app and of every library
# with Debian's aapt, and writes the test_config.properties that Robolectric reads.
set -e
root=$(pwd)
t="$root/target"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/generated-sources/r"
ress=""
pkgs=""
for aar in "$t"/aar/*.aar; do
  d="$t/aar-unpacked/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
  fi
  if [ -d "$d/res" ]; then ress="$ress -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
for aar in "$t"/test-aar/*.aar; do
  d="$t/aar-unpacked/test-$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" "$t/test-classes"
    unzip -q -o "$aar" -d "$d"
    unzip -q -o "$d/classes.jar" -d "$t/test-classes"
  fi
done
aapt package -f -m --auto-add-overlay -A src/main/assets \
  -M src/main/AndroidManifest.xml -S src/main/res $ress \
  --extra-packages "${pkgs#:}:com.evravan.chainsyscalendar:com.evravan.norlatro" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/classes/com/android/tools"
{
  echo "android_merged_manifest=$root/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$t/resources.ap_"
  echo "android_custom_package=com.evravan.appContainer"
  if [ -d src/main/assets ]; then echo "android_merged_assets=$root/src/main/assets"; fi
} > "$t/classes/com/android/tools/test_config.properties"
