#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin has copied
# every AAR (transitive ones too) into target/aars/{main,test}/<groupId>.<artifactId>-<version>.aar
#  1. puts each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test-only)
#  2. runs aapt v1: R.java for the app package and every AAR package, plus a resources apk
#  3. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
base=$1; target=$2; pkg=$3; own_extra=${4:-}   # own library packages that share this R (":"-joined)
frameworkres=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aar-prep: aapt missing (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$frameworkres" ] || { echo "aar-prep: $frameworkres missing (apt-get install android-framework-res)" >&2; exit 1; }

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/aapt" "$target/robolectric"

# --- 1. unzip each AAR once; its classes go to target/classes (main) or target/test-classes (test-only) ---
for scope in main test; do
  for aar in "$target"/aars/$scope/*.aar; do
    [ -f "$aar" ] || continue
    n=$(basename "$aar" .aar); d="$target/aars/x/$n"
    [ "$scope" = test ] && [ -f "$target/aars/main/$n.aar" ] && continue   # already a main AAR
    if [ ! -f "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
      # aapt v1 does not know aapt2's <id name="x"/> shorthand
      find "$d" -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      out="$target/classes"; [ "$scope" = test ] && out="$target/test-classes"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$out"   # keep META-INF/*.kotlin_module (Kotlin top-level/extension functions)
      done
      echo "$scope" > "$d/.done"
    fi
  done
done

# --- 2. aapt ---
resargs=(-S "$base/src/main/res")
pkgs=()
[ -n "$own_extra" ] && pkgs+=(${own_extra//:/ })
for aar in "$target"/aars/main/*.aar; do
  d="$target/aars/x/$(basename "$aar" .aar)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resargs+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$frameworkres" \
  "${resargs[@]}" "${assets[@]}" \
  -J "$target/generated-sources/aapt" \
  --custom-package "$pkg" --extra-packages "$extra" \
  -F "$target/robolectric/resources.ap_"

# --- 3. Robolectric config ---
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/robolectric/resources.ap_
android_custom_package=$pkg
PROPS
[ -d "$base/src/main/assets" ] && echo "android_merged_assets=$base/src/main/assets" >> "$target/test-classes/com/android/tools/test_config.properties"
exit 0
