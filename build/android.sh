#!/bin/sh
# Unpacks the AARs that dependency:copy put in $1/aar: their classes.jar and libs/*.jar go into
# $1/classes (Maven puts no AAR on a class path, and that folder is on both class paths).
# Then compiles the app's res and the AARs' res with Debian's aapt (v1) into $1/resources.ap_,
# the table Robolectric loads, and writes the R classes of the app's and the AARs' packages.
set -e
T=$1
cd "$(dirname "$0")/.."
# These three write ids as <id name=.../>, which aapt v1 rejects: their res is left out and
# their view_tree_* ids are declared in src/main/res; their packages still get an R.
SKIP=" androidx.savedstate.savedstate androidx.lifecycle.lifecycle-runtime androidx.lifecycle.lifecycle-viewmodel "
PKGS="com.calvovik.hkuj:androidx.viewpager:com.liu.guang:com.liu.guang.base:com.liu.guang.framework.business:com.liu.guang.channel.library"
RES=""
mkdir -p "$T/classes" "$T/generated-sources/r"
for f in "$T"/aar/*.aar; do
  d=${f%.aar}
  if [ ! -f "$d/AndroidManifest.xml" ]; then
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"
    done
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
  case "$SKIP" in *" ${d##*/} "*) continue ;; esac
  [ -d "$d/res" ] && RES="$RES -S $d/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" \
  -J "$T/generated-sources/r" --extra-packages "$PKGS"
