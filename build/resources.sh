#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AAR dependencies where the compiler and
# surefire see them, then builds R and the resources apk with aapt, and tells Robolectric where they are.
# Usage: bash build/resources.sh <framework-res.apk>
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
main=" $(tr ':' ' ' < "$t/aars-main.txt") "
res=()
pkgs=()
for aar in $(tr ':' ' ' < "$t/aars-test.txt"); do
  dir=$t/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  dest=$t/test-classes
  [[ $main == *" $aar "* ]] && dest=$t/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.statussaverteam.osversionchecker
PROPS
