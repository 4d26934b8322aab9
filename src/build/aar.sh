#!/bin/bash
# Puts the classes of the AAR dependencies on the class path and makes R with Debian's aapt.
# usage: aar.sh BASEDIR BUILDDIR
set -euo pipefail
base=$(cd "$1" && pwd); build=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "missing $fw: apt-get install -y android-framework-res" >&2; exit 1; }

extract_jar() { (cd "$2" && jar xf "$1") && rm -rf "$2/META-INF"; }   # jar destdir
for kind in main test; do
  dest=$build/classes; [ $kind = test ] && dest=$build/test-classes
  mkdir -p "$dest" "$build/aar/$kind"
  for f in "$build/aar-files/$kind"/*.aar; do
    [ -e "$f" ] || continue
    d=$build/aar/$kind/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f"); fi
    [ -f "$d/classes.jar" ] && extract_jar "$d/classes.jar" "$dest"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && extract_jar "$j" "$dest"; done
  done
done

manifest=$base/src/main/AndroidManifest.xml
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
gen=$build/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
res_args=(-S "$base/src/main/res")          # the app's first: highest priority
pkgs=(com.lanterel.kaikaifarm.user)          # the code's other R package
for d in "$build"/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then pkgs+=("$p"); fi
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets_args=(); [ -d "$base/src/main/assets" ] && assets_args=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" "${assets_args[@]}" \
  -I "$fw" -J "$gen" --extra-packages "$extra" \
  -F "$build/resources.ap_"

cfg=$build/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_merged_assets=$base/src/main/assets
android_resource_apk=$build/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "aar.sh: R for $app_pkg and ${#pkgs[@]} more packages, $(( ${#res_args[@]} / 2 )) res dirs"
