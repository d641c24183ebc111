#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aars (its classes go to target/classes, where the
# compiler and the tests find them), then links the app's resources with those of every unpacked AAR (target/aars/*) through Debian's aapt:
# writes R for com.lanlevia and for each AAR's package, the resource package that Robolectric
# reads, and the test_config.properties that points Robolectric at both.
set -euo pipefail
target=$1; framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir" "$target/classes"
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 reads ids declared as <item type="id">, not the newer <id> tag
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$target/classes"
    done
  fi
done
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$target/robolectric-config/com/android/tools"
args=(); pkgs=()
for dir in "$target"/aars/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$gen" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  $( [ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets" ) \
  --extra-packages "$extra" -I "$framework" -F "$target/resources.ap_"
cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lanlevia
PROPS
