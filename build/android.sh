#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks the AARs onto the class paths and links the
# resources with Debian's aapt into a resource APK (read by Robolectric) and the R classes.
set -euo pipefail
target=$1; framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # aar, class dir
  local name; name=$(basename "$1" .aar); local dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$1" -d "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/test-aars/*.aar; do
  [ -f "$target/aars/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

res=(-S "$root/src/main/res"); packages="eu.talrivo.mobo:be.ixvofen.core:com.facebook"
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" "${assets[@]}" -J "$target/generated-sources/r" --extra-packages "$packages" \
  --output-text-symbols "$target" -F "$target/resources.ap_"
