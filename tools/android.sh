#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the androidx AARs copied to target/aar/{main,test} onto
# the class path (target/classes, target/test-classes), links the app's and their resources with
# aapt into target/resources.ap_, compiles the libraries' R classes and tells Robolectric where
# the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
res=(-S src/main/res)
declare -A pkgs=([main]="" [test]="") out=([main]=$t/classes [test]=$t/test-classes)
for kind in main test; do
  mkdir -p "${out[$kind]}"
  for aar in "$t"/aar/$kind/*.aar; do
    d=$t/aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -q "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "${out[$kind]}"
    done
    if [ -d "$d/res" ]; then
      # aapt v1 knows neither aapt2's <id name=.../> nor android:lStar (API 31).
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"\/>/d' {} +
      res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      pkgs[$kind]+=" $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
  done
done
rm -rf "$t/gen"
mkdir -p "$t/gen" "$t/test-classes/com/android/tools"
all=$(echo ${pkgs[main]} ${pkgs[test]} | tr ' ' ':')
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" -J "$t/gen" --extra-packages "$all"
# The app's own R.java stays the one in src/main/java.
rm "$t/gen/com/lornezo/deryos/R.java"
for kind in main test; do
  files=()
  for p in ${pkgs[$kind]}; do files+=("$t/gen/${p//.//}/R.java"); done
  [ ${#files[@]} -eq 0 ] || javac -nowarn -d "${out[$kind]}" "${files[@]}"
done
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.lornezo.deryos
CONF
