#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aars by maven-dependency-plugin),
# puts their classes on the class path and makes R with Debian's aapt from
# src/main/res and the AARs' res folders.
set -eu
target="$1"
aars="$target/aars"
out="$target/aar-unpacked"
mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  dest="$target/classes"
  case "$name" in androidx.test.*) dest="$target/test-classes";; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.v7.cardview:me.drakeet.materialdialog:com.github.clans.fab:cn.bingoogolapple.qrcode.core:cn.bingoogolapple.qrcode.zxing:fr.castorflex.android.circularprogressbar:android.support.fragment:android.support.coreui:android.support.coreutils:android.support.drawerlayout:android.support.v4:android.support.graphics.drawable:android.support.asynclayoutinflater:android.support.swiperefreshlayout:android.support.v7.viewpager:android.support.customview:android.support.loader:android.support.slidingpanelayout:android.support.cursoradapter:android.support.print:android.support.localbroadcastmanager:android.support.interpolator:android.support.documentfile \
  -F "$target/resources.ap_"
# The app keeps its own com.torrilor.Manifest (the push permission); aapt's copy would clash.
rm -f "$target/generated-sources/r/com/torrilor/Manifest.java"
