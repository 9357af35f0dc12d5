#!/usr/bin/env bash
# Unzips the AAR libraries that Maven copied (their classes go on the class path) and runs aapt once:
# it writes R for the app and every library package, and the resource table Robolectric loads.
# Usage: android-resources.sh BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
build=$1 framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$build/aars/unpacked
mkdir -p "$unpacked" "$build/classes" "$build/test-classes" "$build/generated-sources/r"

unpack() { # aar, folder whose classes it feeds
  local aar=$1 classes=$2 dir=$unpacked/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # Debian's aapt does not know the <id name="x"/> shorthand
    [ -d "$dir/res" ] && { grep -rlE "<id name=" "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g'
  fi
  [ -f "$classes/.aar-$(basename "$dir")" ] && return 0
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  touch "$classes/.aar-$(basename "$dir")"
}

res_args=() packages=()
for aar in "$build"/aars/main/*.aar; do
  unpack "$aar" "$build/classes"
  dir=$unpacked/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$build"/aars/test/*.aar; do
  [ -f "$build/aars/main/$(basename "$aar")" ] || unpack "$aar" "$build/test-classes"
done
packages+=(com.peldador.downloader com.sysazo.videoplayer com.belbefen.admedia com.sysazo.downloader)
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" -I "$framework" -J "$build/generated-sources/r" -F "$build/resources.ap_" \
  --extra-packages "$extra"
