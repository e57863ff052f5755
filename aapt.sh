#!/bin/sh
# Run by exec-maven-plugin (generate-sources) after maven-dependency-plugin has copied
# every AAR to target/aar/<scope>/. Unpacks the AARs' classes onto the classpath,
# compiles app + library resources with aapt, writes Robolectric's test_config.
set -e
cd "$(dirname "$0")"
T="$PWD/target"
rm -rf "$T/aar-x" "$T/gen"
mkdir -p "$T/gen" "$T/classes" "$T/test-classes/com/android/tools"
RES="" PKGS=""
for aar in "$T"/aar/*/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  case "$aar" in
    */test/*) out="$T/test-classes" ;;  # androidx.test:monitor etc., from Robolectric
    *) out="$T/classes"
       if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
       PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)" ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
  done
done
# First -S wins; library dirs are overlays, --auto-add-overlay lets them add resources.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PKGS#:}" -J "$T/gen" -F "$T/resources.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=com.rallalio.spoos
EOP
