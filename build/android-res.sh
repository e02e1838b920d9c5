#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path (target/classes) and compiles the app's resources with
# theirs through Debian's aapt, giving R for every package and the resource package that
# Robolectric reads (target/test-classes/com/android/tools/test_config.properties).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aars" && mkdir -p "$t/aars" "$t/classes" "$t/test-aar" "$t/generated-sources/r"
for aar in "$t"/aar/*.aar "$t"/test-aar/*.aar; do
  [ -e "$aar" ] || continue
  dir="$t/aars/$(basename "$aar" .aar)"
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case "$aar" in
    "$t"/test-aar/*) cp "$dir/classes.jar" "$t/test-aar/$(basename "$aar" .aar).jar" ;;
    *) [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes" ;;
  esac
done
res=() packages=()
for dir in "$t"/aar/*.aar; do
  dir="$t/aars/$(basename "$dir" .aar)"
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ]; then
    # Debian's aapt reads an id only as <item type="id" name="x"/>.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$dir/res")
  fi
done
extra=$(IFS=:; echo "${packages[*]}:com.applovin.sdk:com.google.android.material")
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  --auto-add-overlay --extra-packages "$extra" -I "$framework" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools" "$t/assets"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=com.mobile.numberlocation.gps.callerid
PROPS
