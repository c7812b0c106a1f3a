#!/usr/bin/env bash
# ANDROID_ALL_JAR=... aapt-package.sh APP_DIR AARS_DIR OUT_DIR FRAMEWORK_APK
# Runs Debian's aapt (v1) over the app's res/ plus every unpacked AAR's res/, generating R.java for the
# app package and for every library package (--extra-packages), and a resources apk for Robolectric.
set -euo pipefail
app=$1; aars=$2; out=$3; fw=$4; fixed=$out/aar-res
python3 "$(dirname "$0")/fix-aar-res.py" "$aars" "$fixed"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$out/r" "$out/resources.ap_"; mkdir -p "$out/r" "$out/assets"
args=(); pkgs=()
for d in "$aars"/*/ "$fixed/zz-undefined-attrs/"; do
  m="$d/AndroidManifest.xml"
  p=$([ -f "$m" ] && grep -o 'package="[^"]*"' "$m" | head -1 | sed "s/package=\"//; s/\"$//" || true)
  [ -n "$p" ] && pkgs+=("$p")
  r="$fixed/$(basename "$d")/res"; if [ -d "$r" ]; then args+=(-S "$r"); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$out/assets/"; fi
done
[ -d "$app/assets" ] && cp -r "$app/assets/." "$out/assets/"
# newer (API 30+) framework resources that the AARs reference, with their real IDs from android-all
python3 "$(dirname "$0")/gen-framework-ext.py" "$ANDROID_ALL_JAR" "$fw" "$out/framework-ext.apk" "$fixed" "$app/res"
# the maker's modules read the app's resources through their own R classes
extra=com.lanriria.profile:com.torlalia.io.libs.pulsar:com.dranelor.liberation.common
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$app/AndroidManifest.xml" -S "$app/res" "${args[@]}" \
  -A "$out/assets" -I "$fw" -I "$out/framework-ext.apk" --extra-packages "$extra" \
  -J "$out/r" -F "$out/resources.ap_" 2>&1 | { grep -vE 'ResTable_typeSpec|01010647|Entry identifier 0x647' || true; }
[ -f "$out/resources.ap_" ] || exit 1
python3 "$(dirname "$0")/gen-lib-r.py" "$out/r" com.dranelor.liberation "$aars"
for p in common firebase; do
  mkdir -p "$out/r/com/dranelor/liberation/$p"
  sed "s/^package com.dranelor.liberation;/package com.dranelor.liberation.$p;/; s/public final class R {/public final class R_2 {/" \
    "$out/r/com/dranelor/liberation/R.java" > "$out/r/com/dranelor/liberation/$p/R_2.java"
done
echo "aapt-package: R.java for $(find "$out/r" -name R.java | wc -l) packages, $(du -h "$out/resources.ap_" | cut -f1) resources apk"
