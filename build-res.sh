#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AAR libraries that maven-dependency-plugin copied
# to target/aar, puts their classes on the classpath (target/classes; the test AARs' in
# target/test-classes; classes-only/ adds classes without resources), runs aapt over the app's and the libraries' resources (R.java for the
# app and every library package, target/resources.ap_) and writes Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")"
root=$(pwd)
t=target
rm -rf $t/aar/unpacked $t/generated-sources/r
mkdir -p $t/aar/unpacked $t/classes $t/test-classes/com/android/tools $t/generated-sources/r src/main/assets

unpack() { # aar, classes dir
  local d=$t/aar/unpacked/$(basename "$1" .aar)
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  done
  echo "$d"
}

res=() pkgs=()
for aar in $t/aar/main/*.aar; do
  d=$(unpack "$aar" $t/classes)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    # aapt v1 rejects <id name="x"/> in values; it takes the older <item type="id"> form.
    find "$d/res" -name '*.xml' -path '*values*' -exec \
      sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
done
for aar in $t/aar/classes-only/*.aar; do unpack "$aar" $t/classes >/dev/null; done
for jar in $t/aar/classes-only/*.jar; do unzip -q -o "$jar" -d $t/classes -x 'META-INF/*' || [ $? -eq 11 ]; done
for aar in $t/aar/test/*.aar; do unpack "$aar" $t/test-classes >/dev/null; done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"

cat > $t/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.bridarex.on.display.amoled.clock
CFG
