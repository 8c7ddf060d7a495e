#!/usr/bin/env bash
# Puts the classes of the support library's AARs on the class path (runtime ones
# with the main classes, test ones with the test classes), makes R with Debian's
# aapt, and tells Robolectric where the resource package and manifest lie.
# Called by Maven in generate-sources with the build folder.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")" && pwd)
cd "$target"
for kind in main test; do
  out=$target/classes; [ $kind = test ] && out=$target/test-classes
  mkdir -p "$out"
  for aar in aar-$kind/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    mkdir -p "$dir" && (cd "$dir" && jar xf "$target/$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$out" && jar xf "$dir/classes.jar"); fi
  done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  -S aar/com.android.support.appcompat-v7-28.0.0/res \
  -S aar/com.android.support.support-compat-28.0.0/res \
  -S aar/com.android.support.coordinatorlayout-28.0.0/res \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F "$target/resources.ap_"
mkdir -p test-classes/com/android/tools
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.albeza.trashgiveaway.trashgiveaway
PROPS
