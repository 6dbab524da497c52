#!/usr/bin/env bash
# Makes R and the compiled resources with Debian's aapt, the androidx test jars out of their .aar
# files, and the config that tells Robolectric where the resources are. Run by Maven (exec plugin).
set -euo pipefail
cd "$(dirname "$0")/.."
repo=${1:-$HOME/.m2/repository}
t=$PWD/target
mkdir -p "$t/generated-sources/r" "$t/aar" "$t/test-classes/com/android/tools"
aapt package -f -m -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
for aar in "$repo/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" \
           "$repo/androidx/test/espresso/espresso-idling-resource/3.7.0/espresso-idling-resource-3.7.0.aar"; do
  name=$(basename "$aar" .aar); name=${name%-*}
  unzip -p "$aar" classes.jar > "$t/aar/$name.jar"
done
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.briveno.qknplatform.shakesdk
PROPS
