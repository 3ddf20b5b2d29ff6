#!/usr/bin/env bash
# Android resources for the Maven build (called by pom.xml in generate-sources, with the build folder):
# unpacks the AARs that maven-dependency-plugin copied (classes onto the class path, res/ to aapt), then runs
# Debian's aapt: R.java for every R package that the code imports, and the resource apk that Robolectric reads.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
# R packages that the code imports (the manifest's own package, com.samsung.android.gearnplugin, comes anyway)
packages="com.samsung.android.gearoplugin com.samsung.accessory.goproviders com.samsung.accessory.saproviders
 com.samsung.android.hostmanager com.samsung.android.hostmanager.sharedlib com.samsung.android.bixbywatch
 com.samsung.android.uhm.framework com.samsung.android.weather.app.common com.samsung.android.weather.ui.common
 com.samsung.android.weather.infrastructure com.samsung.android.weather.gear.provider"

mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/aar"
resdirs=()
for aar in "$out"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$out/aar/$name
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    dest=$out/test-classes
    [ -f "$out/aars/main/$name.aar" ] && dest=$out/classes
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    [ -d "$dir/res" ] && python3 "$base/build/aapt1-res.py" "$dir/res"
    touch "$dir/.unpacked"
  fi
  if [ -f "$out/aars/main/$name.aar" ]; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      resdirs+=(-S "$dir/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages="$packages $pkg"
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" -A "$base/src/main/assets" \
  -I "$framework" -J "$out/generated-sources/r" \
  --extra-packages "$(echo $packages | tr ' ' ':')" \
  -F "$out/resources.apk"

# where Robolectric finds the manifest and the compiled resources
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_custom_package=com.samsung.android.gearnplugin
PROPS
